/*
 * Parses a JSON string holding a channelList array into a read-only list of ChannelElementData,
 * one per array element, in array order.
 */
package com.drabeza.playkids.base.channel

import org.json.JSONObject

class ChannelListData(jsonString : String) {
    private val mutableChannelElementDataList : MutableList<ChannelElementData> = mutableListOf()
    val channelElementDataList : List<ChannelElementData> = mutableChannelElementDataList

    companion object {
        const val channelListKey = "channelList"
    }

    init {
        val mainJsonObject = JSONObject(jsonString)
        val channelListJsonArray = mainJsonObject.getJSONArray(channelListKey)
        // With an empty array the range is 0..-1, so the loop does not run and the list stays
        // empty.
        for(i in 0..(channelListJsonArray.length() - 1)){
            // The cast throws if an array element is not a JSON object.
            val elementJsonObj = channelListJsonArray.get(i) as JSONObject
            mutableChannelElementDataList.add(i,ChannelElementData(elementJsonObj))
        }
    }
}
