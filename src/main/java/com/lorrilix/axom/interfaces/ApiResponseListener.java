package com.lorrilix.axom.interfaces;

import java.io.IOException;

/**
 * Receives the reply of an ApiCall request. requestCode is the code the caller gave, so one listener
 * can tell several calls apart.
 */
public interface ApiResponseListener {

    void onResponse(String response, int requestCode) throws IOException;

    void onError(String error, int requestCode);
}
