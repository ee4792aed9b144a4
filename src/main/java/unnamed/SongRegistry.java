package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared between screens: the name label that CreateName sets and Mixer shows, and the
 * paths of the listed creations in list order.
 */
public class SongRegistry {
    public static String nameLabel;
    /**
     * Refilled by ItemClickHandler on each tap and indexed by list position in
     * CreationOptionsListener.
     */
    public static List<String> paths = new ArrayList<String>();
}
