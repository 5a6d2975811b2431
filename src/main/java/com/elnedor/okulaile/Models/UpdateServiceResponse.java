/*
 * Parsed update.json body: under android, each application ID maps entry names such as version to
 * numbers.
 */
package com.elnedor.okulaile.Models;

import java.util.Map;

public class UpdateServiceResponse {
    public Map<String, Map<String, Double>> android;
}
