package unnamed;

/**
 * Base contract of every screen a presenter drives: a request failed.
 */
public interface BaseView {
    void showError();
}
