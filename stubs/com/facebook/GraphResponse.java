// Stand-in for the Facebook SDK's Graph response (the app reads only the JSON object beside it).
package com.facebook;

/**
 * Empty here, unlike the SDK's class, which carries the response.
 */
public class GraphResponse {
}
