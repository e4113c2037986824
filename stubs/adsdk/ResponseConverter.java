// Part of the ad SDK stand-in: the SDK itself can't be had, and this one shows no ad.
package adsdk;

import org.json.JSONObject;

public interface ResponseConverter {
    Object convert(JSONObject object);
}
