package unnamed;

/**
 * An event on an item of a home module: the module's tag, the item's position, an event code and
 * the comic the item shows.
 */
public interface ModuleCallback {
    void onItemEvent(String moduleTag, int position, int eventCode, long comicId);
}
