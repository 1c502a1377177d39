// Stand-in for the Android support library's Fragment (not the real library). The platform's
// android.app.Fragment keeps getActivity(), getChildFragmentManager() and the like final, so this is
// its own class: each support fragment is carried by a platform Host fragment, which the support
// FragmentTransaction adds, and which hands the platform lifecycle on to it.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Host host;
    private boolean userVisibleHint = true;

    Host host() {
        if (host == null) {
            host = new Host();
            host.fragment = this;
        }
        return host;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onDetach() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host().getActivity();
    }

    public Context getContext() {
        return host().getContext();
    }

    public final Resources getResources() {
        return host().getResources();
    }

    public View getView() {
        return host().getView();
    }

    public final boolean isHidden() {
        return host().isHidden();
    }

    /** The host's child manager; a host destroyed and added again gets a new one. */
    public final FragmentManager getChildFragmentManager() {
        // A new wrapper on every call, unlike the support library, which returns the same child
        // manager each time.
        return new FragmentManager(host().getChildFragmentManager());
    }

    public void startActivity(Intent intent) {
        host().startActivity(intent);
    }

    /**
     * The platform fragment that the platform FragmentManager adds, shows, hides and lays out; its
     * view is the one the support fragment makes.
     */
    public static class Host extends android.app.Fragment {
        Fragment fragment;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            fragment.onStart();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            fragment.onDetach();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            fragment.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStop() {
            super.onStop();
            fragment.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment.onDestroy();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            fragment.onHiddenChanged(hidden);
        }
    }
}
