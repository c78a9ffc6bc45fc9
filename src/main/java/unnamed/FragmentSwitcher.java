package unnamed;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * fragment 切换，多个fragment只能保持一个显示。
 */
public class FragmentSwitcher {

    /**
     * Stays -1 until switchTo or setDefaultIndex picks a tab.
     */
    private int currentIndex = -1;
    private int defaultIndex;

    private FragmentManager fragmentManager;
    private HomeFragmentFactory factory;
    @IdRes
    private int containerId;

    public FragmentSwitcher(FragmentManager fragmentManager, HomeFragmentFactory factory,
            @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.factory = factory;
        this.containerId = containerId;
    }

    /**
     * With allowStateLoss, the other tabs' fragments are removed (the target is kept and shown, or
     * added), and the commit goes through even after state is saved. Otherwise they are only
     * hidden, keeping their views, and commit() throws if state was already saved.
     */
    public void switchTo(int index, boolean allowStateLoss) {
        currentIndex = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (allowStateLoss) {
            // 先移除，再加上。
            removeAllFragments(transaction);
            showOrAddFragment(index, transaction);
            transaction.commitAllowingStateLoss();
        } else {
            hideAllFragments(transaction);
            showOrAddFragment(index, transaction);
            transaction.commit();
        }
    }

    /**
     * Hides every fragment in the container, also those the FragmentManager restored after
     * recreation. The target is shown again later in the same transaction.
     */
    private void hideAllFragments(FragmentTransaction transaction) {

            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.getId() == containerId) transaction.hide(fragment);

        }

    }

    public void selectTab(int index) {

        switchTo(index, false);

    }

    /**
     * Looks up by tag, so this returns null until a fragment for currentIndex has been added.
     */
    public Fragment getCurrentFragment() {
        String fragmentTag = factory.getFragmentTag(currentIndex);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        return fragment;
    }

    /**
     * The tag lookup reuses a fragment the FragmentManager already holds, such as one restored
     * after recreation, instead of adding a duplicate.
     */
    private void showOrAddFragment(int index, FragmentTransaction transaction) {
        String fragmentTag = factory.getFragmentTag(index);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            addFragment(index, transaction);
        } else {
            transaction.show(fragment);
        }
    }

    private void addFragment(int index, FragmentTransaction transaction) {
        Fragment fragment = factory.createFragment(index);
        String fragmentTag = factory.getFragmentTag(index);
        transaction.add(containerId, fragment, fragmentTag);
    }

    /**
     * Removes every fragment in the container but the one for currentIndex, whatever its tag.
     */
    private void removeAllFragments(FragmentTransaction transaction) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == containerId
                    && !factory.getFragmentTag(currentIndex).equals(fragment.getTag())) {
                transaction.remove(fragment);
            }
        }

    }

    private void removeFragment(int index, FragmentTransaction transaction) {

        String fragmentTag = factory.getFragmentTag(index);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            transaction.remove(fragment);
        }
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
        // A default never overrides a tab that is already chosen.
        if (currentIndex == -1) {
            currentIndex = defaultIndex;
        }
    }
}
