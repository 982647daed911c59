package com.drabeza.kiwi.sdk.api.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The content setup the server picked for this user: an id and its parameters.
 */
public class Scenario implements Serializable {

    private Long scenarioId;
    private Map<String, String> parameters;

    public Long getScenarioId() {
        return scenarioId;
    }
}
