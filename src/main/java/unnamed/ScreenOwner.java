package unnamed;

import javax.microedition.lcdui.Image;

/**
 * What shows the hi-score entry
 */
public interface ScreenOwner
{
    void onEntryFinished();

    Image getTitleImage();
}
