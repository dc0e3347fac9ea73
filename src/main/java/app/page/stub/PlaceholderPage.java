/*
 * An empty subclass that adds nothing to TrackCenter.
 */
package app.page.stub;

import app.sdk.track.TrackCenter;

public class PlaceholderPage extends TrackCenter {

}
