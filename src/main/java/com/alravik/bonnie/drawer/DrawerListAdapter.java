/*
 * Feeds the drawer's expandable list from appConfig.getSections(): groups are top-level
 * SectionModels and children are their subsections. For each row it reuses or builds a
 * DrawerGroupView or DrawerChildView, works out whether the row is selected and whether it is
 * usable offline, and binds it. A row is usable offline when the network is connected or Realm
 * reports the section as available. A single selection is held as group and child indexes set from
 * a packed position, and getPackedPosition maps a model back to its position. A static per-color
 * cache supplies the highlight drawables both row views use.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.ConnectivityNetworkStatus;
import com.alravik.dolly.Indy500.R;

import java.util.List;

import io.realm.Realm;

/**
 * Adapter for handling expandable list population and cell generation.
 */
public class DrawerListAdapter extends BaseExpandableListAdapter {
    /**
     * Static and keyed by color int, so it is shared by every adapter and context. Nothing removes
     * entries, and each distinct color adds one.
     */
    private static SparseArray<Drawable> drawableCache = new SparseArray<>();

    private final Context context;
    private final ConnectivityNetworkStatus networkStatus;

    public List<SectionModel> sections;
    /**
     * -1 means nothing is selected. A group selection keeps selectedChild at -1, so only the group
     * row, checked with child -1, matches.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    /**
     * The first call for a color loads the layered background, mutates it so the tint does not
     * change other users of that resource, and tints the shape_stroke layer. Later calls return
     * the same Drawable instance. The resource must be a LayerDrawable containing that layer id.
     */
    public static Drawable tintedBackground(Context context, int color) {
        Drawable cachedDrawable = drawableCache.get(color);
        if (cachedDrawable == null) {
            cachedDrawable = ActivityCompat.getDrawable(context, R.drawable.selected_drawer_item_background).mutate();
            ((LayerDrawable) cachedDrawable).findDrawableByLayerId(R.id.shape_stroke)
                .setColorFilter(color, PorterDuff.Mode.SRC_IN);

            drawableCache.put(color, cachedDrawable);

        }
        return cachedDrawable;
    }

    public DrawerListAdapter(Context context, ConfigManager appConfig) {
        this.context = context;
        // The section list reference is read once. getGroupCount and the lookups all use this
        // field.
        this.sections = appConfig.getSections();
        this.networkStatus = ConnectivityNetworkStatus.create(this.context);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is a row this adapter returned earlier, which is what makes the cast valid.
        DrawerGroupView groupView = (DrawerGroupView) convertView;
        if (convertView == null) {
            groupView = DrawerGroupViewInflated.build(context);
        }

        boolean isSelected = isSelectedPosition(groupPosition, -1);
        SectionModel section = getGroupModel(groupPosition);

        // A Realm instance is opened for each group row and closed after the offline checks,
        // before binding.
        Realm realm = Realm.getDefaultInstance();
        // When the device is connected, the short-circuit skips the Realm query.
        boolean isOfflineAvailable = networkStatus.isNetworkConnected() || section.isAvailableOffline(realm);

        // For sections without configured offline access, test to see if any of their subsections have access
        if (!isOfflineAvailable) {
            for (SectionModel subsection : section.subsections) {
                if (subsection.isAvailableOffline(realm)) {
                    isOfflineAvailable = true;
                    break;
                }
            }
        }

        realm.close();

        groupView.bind(section, isExpanded, isSelected, isOfflineAvailable);
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DrawerChildView childView = (DrawerChildView) convertView;

        if (convertView == null) {
            childView = DrawerChildViewInflated.build(context);
        }

        SectionModel.Drawer groupDrawerConfig = getGroupModel(groupPosition).drawer;
        boolean isSelected = isSelectedPosition(groupPosition, childPosition);
        // Uses the same test as DrawerGroupView.getIconUrl, so children are indented exactly when
        // their group shows an icon.
        boolean hasIcon = groupDrawerConfig != null && !TextUtils.isEmpty(groupDrawerConfig.icon);

        SectionModel section = getChildModel(groupPosition, childPosition);

        Realm realm = Realm.getDefaultInstance();
        boolean isOfflineAvailable = networkStatus.isNetworkConnected() || section.isAvailableOffline(realm);

        // Binding happens before realm.close(), while the instance is still open.
        childView.bind(section, isSelected, hasIcon, isOfflineAvailable);

        realm.close();

        return childView;
    }

    private boolean isSelectedPosition(int groupPosition, int childPosition) {
        // Example: with selectedGroup 2 and selectedChild 1, only the row at (2, 1) matches. Group
        // row 2 is checked with child -1 and does not match.
        return groupPosition == selectedGroup && childPosition == selectedChild;
    }

    /**
     * For a group packed position, ExpandableListView.getPackedPositionChild returns -1, which
     * matches the convention getGroupView uses.
     */
    public void setSelectedPackedPosition(long selectedPosition) {
        selectedGroup = ExpandableListView.getPackedPositionGroup(selectedPosition);
        selectedChild = ExpandableListView.getPackedPositionChild(selectedPosition);
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range group indexes report zero children instead of throwing.
        return groupPosition >= 0 && groupPosition < sections.size() ? sections.get(groupPosition).subsections.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupModel(groupPosition);
    }

    public SectionModel getGroupModel(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildModel(groupPosition, childPosition);
    }

    public SectionModel getChildModel(int groupPosition, int childPosition) {
        return sections.get(groupPosition).subsections.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only childPosition is used, so children at the same index in different groups share an
        // id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // A null section list also counts as empty.
        return sections == null || sections.size() == 0;
    }

    /**
     * Gets the <b>packed</b> position that relates to the supplied section model. Returns -1
     * if model is not found.
     *
     * @param target target SectionModel object
     * @return packed position of the object
     */
    public long getPackedPosition(SectionModel target) {
        // Sections are compared by identity (==), not equals. Each group is checked before its
        // children and the first match wins. For example, subsection 1 of group 3 returns
        // getPackedPositionForChild(3, 1).
        for (int groupPosition = 0; groupPosition < sections.size(); groupPosition++) {
            SectionModel groupSection = sections.get(groupPosition);
            if (groupSection == target) {
                return ExpandableListView.getPackedPositionForGroup(groupPosition);
            }

            for (int childPosition = 0; childPosition < groupSection.subsections.size(); childPosition++) {
                SectionModel childSection = groupSection.subsections.get(childPosition);
                if (childSection == target) {
                    return ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
                }
            }
        }

        // Fall back to an invalid offset
        return -1;
    }
}
