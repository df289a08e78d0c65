package com.meldalio.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Generic single-pane host. The fragment class and its arguments come from the intent extras
 * "class" and "bundle".
 */
public class DetailActivity extends ProjectBaseActivity {

    public static void call(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent i = new Intent(context, DetailActivity.class);
        i.putExtra("bundle", bundle);
        i.putExtra("class", fragmentClass);

        context.startActivity(i);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Fragment onCreatePane() {
        Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra("class");
        // A null bundle leaves the fragment without arguments.
        return Fragment.instantiate(this, fragmentClass.getName(), getIntent().getBundleExtra("bundle"));
    }

}
