/*
 * Handles a chosen search result by taking the last path segment of the intent data as an entry id
 * and looking it up through SearchDatabase. If the entry is found, it starts UnityPlayerActivity
 * with the stored intent URI under "URL_SCHEME_KEY". The activity then finishes itself whether or
 * not anything was found, so it shows no screen of its own.
 */
package com.drabeza.playkids.base.search

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.drabeza.playkids.base.UnityPlayerActivity

class SearchableActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        Log.d(TAG, "Search data ${intent.data}")
        if (intent != null && intent.data != null) {
            val movieId = intent.data!!.lastPathSegment
            if (movieId != null) {
                val movie = SearchDatabase.findMovieWithId(movieId)
                if (movie != null) {
                    configureAndStartUnityActivity(movie.intentUri)
                }
            }
        }
        finish()
    }

    private fun configureAndStartUnityActivity(intentUri: String) {
        val intent = Intent(this, UnityPlayerActivity::class.java)
        intent.putExtra("URL_SCHEME_KEY", intentUri)

        startActivity(intent)
    }

    companion object {
        private const val TAG = "SearchableActivity"
    }
}
