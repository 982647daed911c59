/*
 * Moves scenario JSON between files and the KiwiPlugin singleton and reports each outcome to Unity
 * through UnityPlayerActivity.SendMessageToUnity. init should run first to set the embedded file
 * path and the two-letter language. writeScenario fetches the scenario for that language on a new
 * thread, turns it into a map, cleans allowed_videos_ids, adds id and name, and writes the JSON to
 * the given path. updateScenario reads the embedded scenario file on a new thread and hands its
 * text to KiwiPlugin under the given id. Each path ends by calling the named Unity object's
 * success or error method.
 */
package com.drabeza.playkids;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.playkids.utils.LogUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

public class ScenarioPlugin {

	private static ScenarioPlugin instance = null;
	private String mScenarioFilePath = null;
	private String mEmbeddedScenarioFilePath = null;
	/**
	 * Empty until init runs, and in that case it is passed as is to KiwiPlugin.
	 */
	private String mLanguage = "";
	/**
	 * Written by the background thread started in writeScenario.
	 */
	private Scenario mScenarioKiwi = null;

	public static ScenarioPlugin instance() {
		if (instance == null) {
			instance = new ScenarioPlugin();
		}
		return instance;
	}

	public UnityPlayerActivity activity = null;

	public void init(String scenarioFilePath, String embeddedScenarioFilePath, String language) {
		this.mScenarioFilePath = scenarioFilePath;
		this.mEmbeddedScenarioFilePath = embeddedScenarioFilePath;
		// Keeps the first two characters, e.g. "pt-BR" becomes "pt"; a null or one-character
		// language throws.
		this.mLanguage = language.substring(0, 2);
		LogUtils.i(this.activity, "[ScenarioPlugin] init: " + this.mLanguage);
	}

	private void processApplicationParameters(Map<String, String> parameters) {
		if (parameters != null) {
			if (parameters.containsKey("allowed_videos_ids")) {
				String allowedVideosIds = parameters.get("allowed_videos_ids");
				// Strips brackets, backslashes and quotes, turning array text such as ["a","b"]
				// into a,b.
				allowedVideosIds = allowedVideosIds.replace("[", "");
				allowedVideosIds = allowedVideosIds.replace("]", "");
				allowedVideosIds = allowedVideosIds.replace("\\", "");
				allowedVideosIds = allowedVideosIds.replace("\"", "");
				parameters.put("allowed_videos_ids", allowedVideosIds);
			}
		}
	}


	public void writeScenario(	final String callbackObjectName, 
		final String callbackSuccessMethodName, 
		final String callbackErrorMethodName,
		final String filePath){
		// Replaces the path from init, and later writes go to this path too.
		mScenarioFilePath = filePath;
		LogUtils.i(this.activity, "[ScenarioPlugin]  WriteScenario");

		Runnable runnable = new Runnable(){
			public void run(){

				mScenarioKiwi = KiwiPlugin.instance().getScenario(mLanguage);

				if (mScenarioKiwi != null) {
					try {
						LogUtils.i(activity, "[ScenarioPlugin] mScenario ok");

						//Creates a JsonElement from a JAVA object
						Gson gson = new Gson();
						JsonElement jsonElement = gson.toJsonTree(mScenarioKiwi);

						//Get a Map from the JSON root object
						Map<String, Object> javaRootMapObject = new Gson().fromJson(jsonElement, Map.class);

						// cast parameters to generic map
						Map<String, String> parameters = (Map<String, String>)javaRootMapObject.get("parameters");
						if (parameters != null) {
							processApplicationParameters(parameters);
							javaRootMapObject.put("parameters",parameters);
						}

						Long scenarioId = mScenarioKiwi.getScenarioId();
						if (scenarioId != null) {
							// Puts back the scenario's Long id in place of the double from the
							// map.
							javaRootMapObject.put("id", scenarioId);
						}

						// A null id yields the name "scenario_null".
						javaRootMapObject.put("name", "scenario_" + scenarioId);

						// converts again to json string
						String scenarioJson = gson.toJson(javaRootMapObject);

						// Unescape the scenario JSON before writing it
						scenarioJson = StringEscapeUtils.unescapeHtml4(StringEscapeUtils.unescapeJava(scenarioJson));

						//Write scenario to filePath
						FileOutputStream outputStream = new FileOutputStream(mScenarioFilePath);
						try {
							// getBytes uses the platform default charset.
							outputStream.write(scenarioJson.getBytes());
						} finally {
							outputStream.close();
						}
						LogUtils.i(activity, "[ScenarioPlugin] Scenario written: " + scenarioJson);

						// Success is reported only after the stream has closed without error.
						UnityPlayerActivity.SendMessageToUnity(callbackObjectName,callbackSuccessMethodName, "ok");

					}
					catch(Exception e) {
						LogUtils.i(activity, "[ScenarioPlugin] Could Not Write scenario file. " + e.getMessage());
						UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackErrorMethodName, "Scenario error");
					}
				}
				else {
					LogUtils.i(activity, "[ScenarioPlugin]  scenario == null");
					UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackErrorMethodName, "Scenario == null");
				}

			}
		};

		Thread thread = new Thread(runnable);
		// Runs apart from the caller, so Unity callbacks come from this new thread.
		thread.start();
	}

	public void updateScenario(final String callbackObjectName, 
		final String callbackSuccessMethodName, 
		final String callbackErrorMethodName,
		final int id) {
		LogUtils.i(activity, "[ScenarioPlugin] updateScenario");

		final int integerId = id;

		Runnable runnable = new Runnable(){
			public void run(){
				try {
					// Uses the embedded path from init; a null path throws and the outer catch
					// reports an error.
					BufferedReader br = new BufferedReader(new FileReader(mEmbeddedScenarioFilePath));
					try {

						StringBuilder sb = new StringBuilder();
						String line = br.readLine();

						while (line != null) {
							// Lines are joined without newlines, which changes nothing in JSON
							// outside string values.
							sb.append(line);
							line = br.readLine();
						}
						br.close();
						String scenarioJson = sb.toString();
						LogUtils.i(activity, "[ScenarioPlugin] Scenario read: " + scenarioJson);

						LogUtils.i(activity, "[ScenarioPlugin] updateScenarioKiwi");

						KiwiPlugin.instance().setScenario(new Long(integerId), scenarioJson);

						UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackSuccessMethodName, "ok");    

					}
					catch(Exception e) {
						try {
							br.close();
						}
						catch(Exception ignored) {
						}
						// Read or KiwiPlugin failures close the reader and report an error.
						UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackErrorMethodName, "error"); 
					}

				}
				catch(Exception e) {
					try {
						UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackErrorMethodName, "error");
					}
					catch(Exception ex) {
						UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackErrorMethodName, "error"); 
					}
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}

	public void handleClickAccountTrial(){
		String callbackObjectName = "ScenarioManager";
		String callbackMethodName = "HandleOnClickAccountTrialOffer";
		// Fixed Unity receiver and method, sent with an empty message.
		UnityPlayerActivity.SendMessageToUnity(callbackObjectName, callbackMethodName, "");
	}

}
