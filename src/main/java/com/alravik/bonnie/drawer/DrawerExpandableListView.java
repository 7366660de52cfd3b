/*
 * Shows the drawer sections as a two-level expandable list. bind attaches a DrawerListAdapter and
 * DrawerSectionCallbacks, registers this view as the group and child click listener, and scrolls
 * to the configured home section. Clicks are mapped to a SectionModel through the adapter and
 * forwarded. The callback's boolean is returned to ExpandableListView, so true consumes the click
 * and false lets the list toggle a group. appConfig has to be set before bind, which the subclass
 * does in its constructor.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;

/**
 * Expanding list view component using custom expanding sections. Supports expanding to
 * a second level.
 */
public class DrawerExpandableListView extends ExpandableListView implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    /**
     * Assigned by the subclass constructor. initialize reads it for the home section.
     */
    ConfigManager appConfig;

    /**
     * Null until bind, and the click handlers and scrollToSection dereference it, so they must not
     * run before bind.
     */
    private DrawerListAdapter adapter;
    private DrawerSectionCallbacks callbacks;

    public DrawerExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerExpandableListView(Context context) {
        super(context);
    }

    /**
     * setAdapter has to come before initialize, because scrollToSection asks the adapter for
     * positions.
     */
    public void bind(DrawerListAdapter adapter, DrawerSectionCallbacks callbacks) {
        Log.d("BonnieExpandListView", "Drawer being setup");
        this.adapter = adapter;
        this.callbacks = callbacks;
        setAdapter(adapter);
        initialize();
    }

    private void registerListeners() {
        setOnGroupClickListener(this);
        setOnChildClickListener(this);
    }

    void onViewsReady() {
        Log.d("BonnieExpandListView", "Drawer afterViews()");
    }

    private void initialize() {
        registerListeners();
        scrollToSection(appConfig.getHomeSection());
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        SectionModel groupSection = adapter.getGroupModel(groupPosition);
        // Returning true stops ExpandableListView from expanding or collapsing the group on this
        // click, and false lets the default toggle happen.
        return callbacks.onSectionClicked(groupSection);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        SectionModel childSection = adapter.getChildModel(groupPosition, childPosition);
        return callbacks.onSectionClicked(childSection);
    }

    public void notifyAdapterChanged() {
        // Posting defers notifyDataSetChanged to this view's message queue, so it runs after the
        // current event or layout work instead of in the middle of it.
        post(() -> adapter.notifyDataSetChanged());
    }

    public void scrollToSection(SectionModel section) {
        // The selection is recorded in the adapter as a packed position, which may point at a
        // group or at a child.
        long targetPackedPosition = adapter.getPackedPosition(section);
        adapter.setSelectedPackedPosition(targetPackedPosition);
        // Only the group part is kept and repacked as a group position, so the list scrolls to the
        // group's header row even when the target is a child. The group is not expanded here.
        smoothScrollToPosition(getFlatListPosition(getPackedPositionForGroup(getPackedPositionGroup(targetPackedPosition))));

        // Ensure that the newly selected child is also displayed
        notifyAdapterChanged();
    }

    /**
     * Expands a group to match a targeted packed position.
     *
     * @param packedPosition desired packed position
     * @param scrollToGroup true if the list should scroll to the group
     */
    public void expandGroupForPosition(long packedPosition, boolean scrollToGroup) {
        // Accepts either a group or a child packed position and uses only its group index.
        int groupPosition = getPackedPositionGroup(packedPosition);

        // Expand parent group if necessary
        if (!isGroupExpanded(groupPosition)) {
            // Expanding only a collapsed group keeps an already open group from being animated
            // again.
            expandGroup(groupPosition,/*animate*/ true);
        }

        if (scrollToGroup) {
            smoothScrollToPosition(getFlatListPosition(getPackedPositionForGroup(groupPosition)));
        }
    }

}
