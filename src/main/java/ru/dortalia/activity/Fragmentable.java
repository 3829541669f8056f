package ru.dortalia.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import ru.dortalia.R;
import ru.dortalia.interfaces.OnBackPressedListener;

/**
 * Shows one fragment, named by the "fragment" extra and given the "arguments" extra, under a
 * toolbar.
 */
public class Fragmentable extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_fragmentable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a re-creation the fragment manager has already restored the fragment.
        if (savedInstanceState != null) {
            return;
        }

        Fragment fragment;
        try {
            // The class is created by reflection, so it needs a public no-argument constructor.
            fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment"))
                    .getConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            showErrorToUser(getString(R.string.error) + ": " + ex.getMessage());
            return;
        }
        fragment.setArguments(getIntent().getBundleExtra("arguments"));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The fragment's own back handling comes first, as in MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof OnBackPressedListener
                    && ((OnBackPressedListener) fragment).onBackPressed()) {
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }
}
