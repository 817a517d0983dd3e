package com.talrevik.LFapp.all_examintionFriend;

import com.talrevik.LFapp.view.BaseFragment;

/**
 * The forum page of the exam-friend tab. ExamintionFriendFragment keeps a field of this type but
 * never creates one, so it has no content.
 */
public class fragment_bbs extends BaseFragment {
}
