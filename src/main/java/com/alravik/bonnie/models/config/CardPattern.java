/*
 * Layout rule for one card, mapped from JSON: layout type, column span, alignment, image crop and
 * an identifier. Fields start at THUMB, span 1, LEFT and 1x1, so a no-arg construction keeps these
 * defaults for any key the JSON leaves out. equals and hashCode cover the same five fields, and
 * positiveHashCode turns the hash into a non-negative int.
 */
package com.alravik.bonnie.models.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardPattern implements Serializable {

    /**
     * Each constant maps a JSON string such as "16x9" to a width-over-height ratio, e.g. _16x9
     * gives 16/9, about 1.78.
     */
    public enum ImageCropType {

        // String val is to be used for JSON mapping ..
        // see constructor (aspectRatio value) for multiplier value

        @SerializedName("4x3")
        _4x3(4f / 3f),
        @SerializedName("3x4")
        _3x4(3f / 4f),
        @SerializedName("1x1")
        _1x1(1f / 1f),
        @SerializedName("16x9")
        _16x9(16f / 9f),

        @SerializedName("9x16")
        _9x16(9f / 16f);

        ImageCropType(float aspectRatio) {
            // Rejects a zero ratio; none of the listed constants has one.
            if (aspectRatio == 0) {
                throw new IllegalArgumentException("Aspect ratio cannot be 0");
            }

            mAspectRatio = aspectRatio;
        }

        public float getAspectRatio() {
            return mAspectRatio;
        }

        private float mAspectRatio;
    }

    public enum CardLayoutType {
        @SerializedName("FullImage")
        FULL_IMAGE,
        @SerializedName("Thumb")
        THUMB,
        @SerializedName("Module")
        MODULE
    }

    public enum CardLayoutAlign {
        @SerializedName("left")
        LEFT,
        @SerializedName("center")
        CENTER
    }

    public String identifier;
    public CardLayoutType cardType = CardLayoutType.THUMB;
    public int colSpan = 1;
    public CardLayoutAlign align = CardLayoutAlign.LEFT;
    public ImageCropType imageCrop = ImageCropType._1x1;

    @Override
    public String toString() {
        return "CardPattern{" +
                "cardType=" + cardType +
                ", colSpan=" + colSpan +
                ", identifier='" + identifier + '\'' +
                ", align=" + align +
                ", imageCrop=" + imageCrop +
                ", positiveHash=" + positiveHashCode() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardPattern that = (CardPattern) o;

        // Identifier is compared null-safely, so two patterns that both lack an identifier can
        // still be equal.
        return colSpan == that.colSpan && cardType == that.cardType
                && (identifier != null ? identifier.equals(that.identifier) : that.identifier == null)
                && align == that.align && imageCrop == that.imageCrop;
    }

    @Override
    public int hashCode() {
        // Null fields add 0, and the five fields are combined in the usual times-31 order, which
        // keeps the hash consistent with equals.
        int result = cardType != null ? cardType.hashCode() : 0;
        result = 31 * result + colSpan;
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + (align != null ? align.hashCode() : 0);
        result = 31 * result + (imageCrop != null ? imageCrop.hashCode() : 0);
        return result;
    }

    /**
     * @return (positive) integer hash code
     */
    public int positiveHashCode() {
        // Clears the sign bit, so a negative hash such as -5 becomes 2147483643 while non-negative
        // hashes stay unchanged.
        return hashCode() & 0x7FFFFFFF;
    }
}
