// Stand-in for the Facebook SDK's com.facebook.GraphResponse (no Facebook SDK here).
package com.facebook;

/** The reply of a Graph request; the app reads only the JSON object handed beside it. */
public class GraphResponse {

    GraphResponse() {
    }
}
