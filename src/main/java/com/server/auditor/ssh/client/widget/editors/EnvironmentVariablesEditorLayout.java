package com.server.auditor.ssh.client.widget.editors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * The environment variables of a host as stored in its SSH settings: a JSON object of names and
 * values.
 */
public class EnvironmentVariablesEditorLayout {

    private EnvironmentVariablesEditorLayout() {
    }

    /** The stored variables as (name, value) pairs, in their stored order. */
    public static List<Pair<String, String>> convertString2List(String stored) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        JsonObject object = JsonParser.parseString(stored).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            pairs.add(new Pair<>(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString()));
        }
        return pairs;
    }
}
