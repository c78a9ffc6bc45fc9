/*
 * Creates the home tab fragments on demand, one per supported index, and caches each in a field so
 * a repeated request returns the same instance. Each new fragment is also recorded in a list in
 * creation order. Tags are the index as a decimal string, so callers can find an added fragment by
 * tag.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.oblalor.manga.fragments.home.HomeCommunityFragment;
import com.oblalor.manga.fragments.home.HomeLibraryFragment;
import com.oblalor.manga.fragments.home.HomeMainFragment;
import com.oblalor.manga.fragments.home.HomeProfileFragment;
import com.oblalor.manga.fragments.home.HomeTagsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home页面fragment工厂。
 */
public class HomeFragmentFactory {

    /**
     * Filled in creation order, not index order; each fragment appears at most once.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * Returns null for index 1 or any index other than 0, 2, 3, 4 or 5, since the switch has no
     * case or default for them.
     */
    public Fragment createFragment(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                // The first request builds and records the fragment, and later requests reuse it.
                if (mainFragment == null) {
                    mainFragment = new HomeMainFragment();
                    fragments.add(mainFragment);
                }

                fragment = mainFragment;

                break;
            case 2:
                if (libraryFragment == null) {
                    libraryFragment = new HomeLibraryFragment();
                    fragments.add(libraryFragment);
                }

                fragment = libraryFragment;

                break;
            case 3:
                if (profileFragment == null) {
                    profileFragment = new HomeProfileFragment();
                    fragments.add(profileFragment);
                }

                fragment = profileFragment;
                break;
            case 4:
                if (tagsFragment == null) {
                    tagsFragment = new HomeTagsFragment();
                    fragments.add(tagsFragment);
                }

                fragment = tagsFragment;
                break;
            case 5:
                if (communityFragment == null) {
                    communityFragment = new HomeCommunityFragment();
                    fragments.add(communityFragment);
                }

                fragment = communityFragment;
                break;

        }
        return fragment;
    }

    HomeMainFragment mainFragment;
    HomeLibraryFragment libraryFragment;
    HomeProfileFragment profileFragment;
    HomeTagsFragment tagsFragment;
    HomeCommunityFragment communityFragment;

    public String getFragmentTag(int index) {
        // Decimal form of the index, e.g. 3 gives "3".
        return "" + index;
    }

}
