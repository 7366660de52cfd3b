/*
 * Keeps a static index of carousel sections grouped by layoutId, and sets each section's parent
 * pointer. indexCarouselSections replaces the map on every call and must run before either lookup,
 * because both read the map directly. ConfigManager calls it and then linkParentSections after
 * each config load.
 */
package com.alravik.bonnie.config;

import com.alravik.bonnie.models.config.sections.NoTypeSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselSectionIndex {

	private static Map<String, List<SectionModel>> sectionsByLayoutId;

	public static List<SectionModel> getCarouselSections(SectionModel section) {
		return getSectionsByLayoutId(section.layoutId);
	}

	public static List<SectionModel> getSectionsByLayoutId(String layout) {
		// Returns null for a layoutId that has no indexed carousel sections.
		return sectionsByLayoutId.get(layout);
	}

	public static void indexCarouselSections(List<SectionModel> sectionList) {
		sectionsByLayoutId = new HashMap<String, List<SectionModel>>();
		for (SectionModel s : sectionList) {
			indexCarouselSection(s);
			// Only top-level sections and their direct subsections are visited; deeper levels are
			// never indexed.
			for (SectionModel subsection: s.subsections) {
				indexCarouselSection(subsection);
			}
		}
	}

	private static void indexCarouselSection(SectionModel s) {
		// A section is indexed only if its layout equals "CarouselLayout" in any letter case and
		// it is not a NoTypeSectionModel. For example, three such sections with layoutId "x" end
		// up in one list, in visit order.
		if (s.layout.equalsIgnoreCase("CarouselLayout") && !(s instanceof NoTypeSectionModel)) {
			List<SectionModel> carouselSectionList = sectionsByLayoutId.get(s.layoutId);
			if (carouselSectionList == null) {
				carouselSectionList = new ArrayList<SectionModel>();
			}
			carouselSectionList.add(s);
			sectionsByLayoutId.put(s.layoutId, carouselSectionList);
		}
	}

	public static void linkParentSections(List<SectionModel> sectionList, SectionModel parentSection) {
		for (SectionModel s : sectionList) {
			s.parentSection = parentSection;
			// Recurses to every depth. Callers pass null for the top level, so top-level sections
			// get a null parent.
			linkParentSections(s.subsections, s);
		}
	}
}
