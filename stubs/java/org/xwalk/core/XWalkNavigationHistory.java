// Stand-in for Crosswalk's navigation history of one XWalkView.
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {
    public enum Direction { BACKWARD, FORWARD }

    private final XWalkView view;
    private final List<String> urls = new ArrayList<>();
    private int current = -1;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    void add(String url) {
        if (current >= 0 && urls.get(current).equals(url)) {
            return; // loading the current URL again reloads it, as in Crosswalk
        }
        while (urls.size() > current + 1) {
            urls.remove(urls.size() - 1);
        }
        urls.add(url);
        current = urls.size() - 1;
    }

    public int size() {
        return urls.size();
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public boolean canGoForward() {
        return current < urls.size() - 1;
    }

    public void navigate(Direction direction, int steps) {
        int index = direction == Direction.BACKWARD ? current - steps : current + steps;
        if (index >= 0 && index < urls.size()) {
            current = index;
            view.load(urls.get(index), false);
        }
    }

    /** Keeps only the current entry. */
    public void clear() {
        if (current >= 0) {
            String url = urls.get(current);
            urls.clear();
            urls.add(url);
            current = 0;
        }
    }
}
