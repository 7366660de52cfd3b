/*
 * Holds an image url for each aspect-ratio crop. getImageForCropType returns the url for the
 * requested crop, and a null type falls back to the 1x1 crop. A type with no case in the switch
 * leaves the result null. For example, _16x9 gives image_16x9.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.models.config.CardPattern;

import java.io.Serializable;

public class Crops implements Serializable {
    public String image_1x1;
    public String image_3x4;
    public String image_4x3;
    public String image_9x16;
    public String image_16x9;
    public String image_full;

    public String getImageForCropType(CardPattern.ImageCropType type) {
        String result = null;
        if (type == null) {
            result = image_1x1;
        } else {
            switch (type) {
                case _1x1:
                    result = image_1x1;
                    break;
                case _3x4:
                    result = image_3x4;
                    break;
                case _4x3:
                    result = image_4x3;
                    break;
                case _16x9:
                    result = image_16x9;
                    break;
                case _9x16:
                    result = image_9x16;
                    break;
            }
        }

        return result;
    }
}
