/* Stand-in for the Android support library's Fragment (build-time names), over android.app.Fragment. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

/**
 * The support Fragment under the names the app was built with. y(), z(), A() and e(boolean) are the
 * build-time names of onResume, onPause, onDestroy and setUserVisibleHint: the framework calls the
 * published name, which calls the build-time one, whose own body is the framework's.
 */
public class Fragment extends android.app.Fragment {

    /** getContext() */
    public Context j() {
        return getContext();
    }

    /** getActivity() */
    public Activity k() {
        return getActivity();
    }

    /** getString(int) */
    public String a(int resId) {
        return getString(resId);
    }

    /** getLayoutInflater() */
    public LayoutInflater w() {
        return getLayoutInflater();
    }

    /** True once the fragment is detached or being removed. */
    public boolean r() {
        return isDetached() || isRemoving();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        e(isVisibleToUser);
    }

    /** setUserVisibleHint(boolean) */
    public void e(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        y();
    }

    /** onResume() */
    public void y() {
        super.onResume();
    }

    @Override
    public void onPause() {
        z();
    }

    /** onPause() */
    public void z() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        A();
    }

    /** onDestroy() */
    public void A() {
        super.onDestroy();
    }
}
