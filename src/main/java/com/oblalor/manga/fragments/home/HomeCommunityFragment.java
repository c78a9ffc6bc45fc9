package com.oblalor.manga.fragments.home;

import com.oblalor.manga.fragments.MessageFlowFragment;

/**
 * Community tab of the home screen: the comment feed of MessageFlowFragment.
 */
public class HomeCommunityFragment extends MessageFlowFragment {
}
