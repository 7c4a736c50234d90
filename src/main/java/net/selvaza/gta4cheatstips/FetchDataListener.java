/*
 * Callback contract: a fetch reports either the parsed videos or a failure message.
 */
package net.selvaza.gta4cheatstips;

import java.util.List;

public interface FetchDataListener {
    void onFetchComplete(List<Video> data);
    void onFetchFailure(String msg);
}
