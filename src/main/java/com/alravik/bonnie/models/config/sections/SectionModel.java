/*
 * Abstract base for configured app sections. Each subclass names its front through
 * getFrontFragment, and the base wraps the section in a carousel or frame layout fragment chosen
 * by the layout string. Sections form a tree through subsections and parentSection, and
 * postProcess walks that tree after loading to drop null children. It also resolves per-section ad
 * position names, reports whether a header image exists, and looks up cached offline data in Realm
 * by the section's UUID.
 */
package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alravik.bonnie.config.CarouselSectionIndex;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.sections.CarouselLayoutFragmentBinding;
import com.alravik.bonnie.sections.FrameLayoutFragmentBinding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.realm.Realm;

public abstract class SectionModel implements Serializable {

    public UUID uuid;
    public String name;
    public boolean isHomeSection;
    public String sectionType;
    public SectionModel parentSection;
    public String transHeadImage;
    public String opaqueHeadImage;
    public String layoutId = "default";
    public String layout = "CarouselLayout";

    public Drawer drawer;
    public SectionDfp dfp;
    public SectionOmniture omniture;

    public Screenshot screenshot;

    /**
     * Defaults to an immutable empty list; removeAll on it finds nothing to remove, so postProcess
     * still succeeds.
     */
    public List<SectionModel> subsections = Collections.emptyList();

    /**
     * Defaults to false; subclasses override this to opt in.
     */
    public boolean supportsOfflineMode() {
        return false;
    }

    public class Drawer implements Serializable {
        public String textColor;
        public String icon;
    }

    public class SectionDfp implements Serializable {
        public Map<String, String> positionNames;
    }

    public class SectionOmniture implements Serializable {
        public Map<String, String> props;
    }

    @Override
    public String toString() {
        return "SectionModel{" +
                "uuid=" + uuid +
                ", name='" + name + '\'' +
                '}';
    }

    public String getAdPosition(String defaultPosition) {
        if (dfp != null && dfp.positionNames != null) {
            // If positionNames maps "a" to "b", then getAdPosition("a") returns "b". An unmapped
            // key, an empty mapped value, or a missing dfp or map falls back to the argument.
            String sectionAp = dfp.positionNames.get(defaultPosition);
            if (!TextUtils.isEmpty(sectionAp)) {
                return sectionAp;
            }
        }
        return defaultPosition;
    }

    public boolean isAvailableOffline(Realm realm) {
        RealmSectionData offline = getOfflineData(realm);
        // True only when a stored record exists and it reports valid cards.
        return offline != null && offline.hasValidCards();
    }

    public RealmSectionData getOfflineData(Realm realm) {
        // uuid must be set, since toString is called on it. Returns the first record whose
        // sectionUuid matches, or null.
        return realm.where(RealmSectionData.class)
                .equalTo("sectionUuid", uuid.toString())
                .findFirst();
    }

    public abstract Fragment getFrontFragment();

    public void postProcess() {
        if (subsections != null) {
            // Nulls are removed before the loop, so postProcess is never called on a null child.
            subsections.removeAll(Collections.singleton((SectionModel) null));
            for (SectionModel model : subsections) {
                model.postProcess();
            }
        }
    }

    // for naming sections by parent
    public String getParentOrThisName() {
        // Looks only one level up, so a grandparent's name is never used.
        return parentSection != null ? parentSection.name : this.name;
    }

    public Fragment getLayoutTypeFragment(int position) {
        Fragment fragment;
        // A switch on a null String throws NullPointerException. Any unrecognised layout value
        // falls through default into the carousel case.
        switch (layout) {
            default:
            case "CarouselLayout":
                // The cast needs the returned list to actually be an ArrayList, otherwise it
                // throws ClassCastException.
                ArrayList<SectionModel> carouselSections = (ArrayList<SectionModel>) CarouselSectionIndex.getCarouselSections(this);
                fragment = CarouselLayoutFragmentBinding.builder().withSections(carouselSections).withCarouselPosition(position).build();
                break;
            case "FrameLayout":
                fragment = FrameLayoutFragmentBinding.builder().withSection(this).build();
                break;
        }
        return fragment;
    }

    public boolean hasImage() {
        // True when either header image is set, even if the other one is null.
        return transHeadImage != null || opaqueHeadImage != null;
    }
}
