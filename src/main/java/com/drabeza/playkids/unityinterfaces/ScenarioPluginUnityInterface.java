package com.drabeza.playkids.unityInterfaces;

import com.drabeza.playkids.ScenarioPlugin;

/**
 * The interface used by Unity to access the underlying Scenario Plugin.
 */
public class ScenarioPluginUnityInterface {

    /**
     * Initiates the plugin.
     *
     * @param scenarioFilePath         The path to the scenario file.
     * @param embeddedScenarioFilePath The path to the embedded scenario file.
     * @param language                 the version of the scenario to return (e.g.: "pt-BR")
     */
    public static void init (final String scenarioFilePath,
                             final String embeddedScenarioFilePath,
                             final String language) {
        // The paths and language are passed unchanged to ScenarioPlugin.instance(). This method
        // has no callbacks, so Unity gets no signal here about whether initialisation succeeded.
        ScenarioPlugin.instance().init(scenarioFilePath, embeddedScenarioFilePath, language);
    }

    /**
     * Updates the scenario.
     *
     * @param callbackObjectName        Name of the callback object, used in Unity to access the object.
     * @param callbackSuccessMethodName Name of the success callback method.
     * @param callbackErrorMethodName   Name of the error callback method.
     * @param scenarioId                The id of the scenario.
     */
    public static void updateScenario (final String callbackObjectName,
                                       final String callbackSuccessMethodName,
                                       final String callbackErrorMethodName,
                                       final int scenarioId) {
        // The method returns nothing, so the outcome of the update reaches Unity only through the
        // named success or error callback. scenarioId is forwarded as given.
        ScenarioPlugin.instance().updateScenario(callbackObjectName, callbackSuccessMethodName,
                callbackErrorMethodName, scenarioId);
    }

    /**
     * Write the scenario to the given path
     *
     * @param callbackObjectName        Name of the callback object, used in Unity to access the object.
     * @param callbackSuccessMethodName Name of the success callback method.
     * @param callbackErrorMethodName   Name of the error callback method.
     * @param filePath                  The path scenario file should be written to.
     */
    public static void writeScenario (final String callbackObjectName,
                                      final String callbackSuccessMethodName,
                                      final String callbackErrorMethodName,
                                      final String filePath) {
        // filePath is forwarded unchanged. Completion or failure of the write is reported only
        // through the named callbacks, never by a return value.
        ScenarioPlugin.instance().writeScenario(callbackObjectName, callbackSuccessMethodName,
                callbackErrorMethodName, filePath);
    }

}
