package com.alravik.bonnie.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alravik.dolly.Indy500.R;

public final class StoragePreferenceView_ extends StoragePreferenceView
        implements org.a.a.c.a_2, org.a.a.c.b_2
{

    private boolean initialized = false;
    private final org.a.a.c.c_2 injector = new org.a.a.c.c_2();

    /**
     * A view built in code never gets onFinishInflate from an inflater, so it is called here to
     * inflate the children and bind the fields.
     */
    public static StoragePreferenceView build(Context context)
    {
        StoragePreferenceView_ storagepreferenceview_ = new StoragePreferenceView_(context);
        storagepreferenceview_.onFinishInflate();
        return storagepreferenceview_;
    }

    public StoragePreferenceView_(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        inject();
    }

    public StoragePreferenceView_(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        inject();
    }

    public StoragePreferenceView_(Context context)
    {
        super(context);
        inject();
    }

    /**
     * The flag makes inflation run once even when both XML inflation and build() reach this
     * method.
     */
    @Override
    public void onFinishInflate()
    {
        if (!initialized)
        {
            initialized = true;
            // Children must be inflated into this view before injector.a runs, or the lookups
            // below find nothing.
            inflate(getContext(), R.layout.storage_preference_view, this);
            injector.a((org.a.a.c.a_2) this);
        }
        super.onFinishInflate();
    }

    private void inject()
    {
        org.a.a.c.c_2 helper = org.a.a.c.c_2.a(injector);
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        org.a.a.c.c_2.a(helper);
    }

    @Override
    public <T extends View> T a(int i)
    {
        return findViewById(i);
    }

    /**
     * All fields are assigned before updateStorageUsage, which reads them; each id must exist in
     * storage_preference_view.
     */
    @Override
    public void a(org.a.a.c.a_2 viewfinder)
    {
        appSizeText = (TextView)viewfinder.a(R.id.tv_space_used);
        usedByText = (TextView)viewfinder.a(R.id.tv_used_by);
        otherBar = viewfinder.a(R.id.ind_other_data);
        appBar = viewfinder.a(R.id.ind_app_data);
        freeBar = viewfinder.a(R.id.ind_free_space);
        otherSpaceText = (TextView)viewfinder.a(R.id.tv_other_data);
        appSpaceText = (TextView)viewfinder.a(R.id.tv_app_data);
        freeSpaceText = (TextView)viewfinder.a(R.id.tv_free_space);
        updateStorageUsage();
    }
}
