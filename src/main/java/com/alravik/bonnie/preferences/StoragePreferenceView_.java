/*
 * Binds the child views of a StoragePreferenceView. Every constructor registers the view as a
 * listener on its own notifier. onFinishInflate inflates storage_preference_view into the view
 * once and fires that notifier. onViewChanged then fills the superclass's text and bar fields and
 * calls updateStorageUsage. build() serves creation in code, where the inflater never calls
 * onFinishInflate.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoragePreferenceView_ extends StoragePreferenceView
        implements HasViews, OnViewChangedListener
{

    /**
     * This flag keeps the layout from being inflated twice if onFinishInflate is called more than
     * once.
     */
    private boolean initialized = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static StoragePreferenceView build(Context context)
    {
        StoragePreferenceView_ instance = new StoragePreferenceView_(context);
        // A view created in code gets no onFinishInflate from the inflater, so it is called here
        // to inflate children and bind fields.
        instance.onFinishInflate();
        return instance;
    }

    public StoragePreferenceView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        inject();
    }

    public StoragePreferenceView_(Context context, AttributeSet attributeset, int defStyleAttr)
    {
        super(context, attributeset, defStyleAttr);
        inject();
    }

    public StoragePreferenceView_(Context context)
    {
        super(context);
        inject();
    }

    @Override
    public void onFinishInflate()
    {
        if (!initialized)
        {
            initialized = true;
            // Children must be inflated into this view before injector.notifyViewChanged runs, or the lookups
            // below find nothing.
            inflate(getContext(), R.layout.storage_preference_view, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void inject()
    {
        // The own notifier is made current so that registration lands on it. The previous notifier
        // is then restored, so an enclosing screen's notifier keeps receiving its own
        // registrations.
        OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(helper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // A view id missing from the layout leaves its field null. updateStorageUsage runs only
        // after every field is assigned.
        appSizeText = (TextView)viewfinder.internalFindViewById(R.id.tv_space_used);
        usedByText = (TextView)viewfinder.internalFindViewById(R.id.tv_used_by);
        otherBar = viewfinder.internalFindViewById(R.id.ind_other_data);
        appBar = viewfinder.internalFindViewById(R.id.ind_app_data);
        freeBar = viewfinder.internalFindViewById(R.id.ind_free_space);
        otherSpaceText = (TextView)viewfinder.internalFindViewById(R.id.tv_other_data);
        appSpaceText = (TextView)viewfinder.internalFindViewById(R.id.tv_app_data);
        freeSpaceText = (TextView)viewfinder.internalFindViewById(R.id.tv_free_space);
        updateStorageUsage();
    }
}
