package com.teldelia.onlinetvapp.plugins

import android.util.Log
import com.teldelia.onlinetvapp.dummy.DoGet
import com.teldelia.onlinetvapp.models.ChannelItem
import java.util.UUID
import okhttp3.Headers
import org.json.JSONObject

class Divan : IPlugin {

    override var enabled: Boolean = false
    override var index: Int = 0

    /**
     * Some ids repeat (262, 1051, 1592), so those channels are requested and added twice.
     */
    private val ids = "1,2,3,6,7,8,10,11,12,14," +
            "15,16,17,18,19,20,21,22,23,25,28,29,34," +
            "38,41,61,66,67,105,106,114,116,121,135," +
            "136,138,145,149,152,154,200,202,220,221," +
            "240,253,254,255,256,257,258,259,260,261,262,262,264," +
            "280,292,301,306,315,325,329,339,348,349,352," +
            "360,368,369,376,396,398,407,412,422,423," +
            "424,426,430,433,434,444,452,453,456,463," +
            "485,487,489,506,507,511,512,516,522,524," +
            "525,526,527,528,530,531,534,536,538,546," +
            "553,554,565,567,568,570,571,574,575,576," +
            "580,581,582,596,623,658,662,668,670,688,692," +
            "704,717,725,734,744,750,758,806,835,842,851," +
            "867,878,910,941,949,954,971,975,1043,1051," +
            "1051,1059,1065,1076,1078,1091,1106,1133," +
            "1141,1149,1167,1171,1174,1182,1199,1203,1208," +
            "1224,1242,1248,1257,1269,1276,1303,1307,1316," +
            "1323,1329,1335,1341,1344,1356,1359,1362,1373," +
            "1390,1453,1459,1465,1472,1479,1502,1511,1516," +
            "1526,1542,1547,1552,1592,1592,1597,1602,1607," +
            "1617,1622,1632,1637,1657"

    override val name: String = "Divan"

    override fun GetChannels(): List<ChannelItem> {
        // A random UUID is sent as the User-Agent
        var clientId = UUID.randomUUID().toString()
        // One request per id, each preceded by the configured sleep, so total time grows with the
        // list length.
        val arr = ids.split(',')
        val headersParams = mutableMapOf<String, String>(
            "User-Agent" to clientId,
            "Accept" to "application/json, text/javascript, */*; q=0.01",
            "Accept-Language" to "ru-RU,ru;q=0.8,en-US;q=0.6,en;q=0.4",
            "Referer" to "http://n.divan.tv",
            "X-Requested-With" to "XMLHttpRequest"
        )
        val headers = Headers.of(headersParams)
        var channels = mutableListOf<ChannelItem>()
        for (id in arr){
            val url = "http://n.divan.tv/index.php?action=play&ch_id=$id&feature_id=channels"
            val httpResponse: String? = DoGet(url, headers)
            print(httpResponse)
            // Null or empty bodies, including failures that DoGet swallowed, are logged and
            // skipped.
            if(!httpResponse.isNullOrEmpty()){
                // Bad JSON or a missing vars.channel, name or stream skips only this id.
                try {
                    var jsonObject = JSONObject(httpResponse)
                    var channel = jsonObject.getJSONObject("vars").getJSONObject("channel")
                    // Only name and stream are filled; logo, group and user-agent stay empty.
                    channels.add(ChannelItem(channel.getString("name"), "", "", "", channel.getString("stream")))
                } catch (ex: Exception) {
                    Log.e("Divan", ex.message.toString())
                }
            } else{
                Log.d("Divan", "Empty result")
            }
        }
        return channels
    }
}
