/*
 * Reads a URL's whole body through a blocking stream and parses it as a JSON array. Because it
 * blocks on the network, Android expects it to run off the main thread.
 */
package com.solnerel.qari_shahid_mahmood_naats;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONParser {
    /**
     * Returns the JSON array that a GET of url answers, or an empty array when nothing can be read
     * or the body is no JSON array: the tabs use the result without a null check.
     */
    public JSONArray getJSONFromUrl(String url) {
        try {
            InputStream in = new URL(url).openStream();
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body has no token, hence the hasNext check, since next()
            // would throw NoSuchElementException, which the catch does not cover.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            // The stream is closed before parsing, so a parse failure does not leave it open.
            in.close();
            return new JSONArray(body);
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }
}
