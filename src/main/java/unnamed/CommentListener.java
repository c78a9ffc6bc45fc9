package unnamed;

import com.oblalor.network.entity.CommentEntity;

/**
 * Actions of the comment dialog.
 */
public interface CommentListener {
    void onReplyClick(CommentEntity entity);

    void onCopyClick();
}
