/*
 * Shows the current lesson plan as HTML in an on-screen WebView and prints the same HTML through
 * the system print service when exported. The view model builds the HTML off the main thread, and
 * setupWebView applies one set of WebView settings and loads that HTML. Both the preview and the
 * offscreen print view go through setupWebView, so they render the same content. export() creates
 * a second WebView whose page-finished callback hands it to the PrintManager under the lesson's
 * name.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.exportpreviewfragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.databinding.FragmentPreviewPdfBinding
import com.zendafen.education.lesson.planner.lessonb.ui.activity.Exportable
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PreviewPdfFragment : Fragment(), Exportable {

    private val viewModel: PreviewPdfViewModel by viewModel()
    /**
     * Set in onCreateView and cleared in onDestroy; it is read with !!, so reading it outside that
     * span throws.
     */
    private var fragmentLayout: FragmentPreviewPdfBinding? = null
    // Kept until its page has loaded and is handed to the print manager.
    private var printWebView: WebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentPreviewPdfBinding.inflate(inflater, container, false)
        fragmentLayout = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The coroutine suspends inside setupWebView while the HTML is generated, so the snackbar
        // stays up until loading has been started, not until the page has rendered.
        lifecycleScope.launch {
            val snackbar = Snackbar.make(
                fragmentLayout!!.root,
                getString(R.string.all_please_wait_message),
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.show()
            setupWebView(fragmentLayout!!.webView)
            snackbar.dismiss()
        }
    }

    /**
     * Applies the settings first, then suspends for the generated HTML, so the page load begins
     * only after generation returns and throws if generation throws.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private suspend fun setupWebView(webView: WebView) {
        // Webview settings
        val settings: WebSettings = webView.settings
        settings.javaScriptEnabled = true
        // Together with the wide viewport, the page starts zoomed out to fit the view's width.
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        // Pinch zoom stays available without the on-screen zoom buttons.
        settings.displayZoomControls = false

        val data = viewModel.generateHtmlLessonPlan()
        webView.loadDataWithBaseURL("http://bar", data, "text/HTML", "UTF-8", null)
    }

    /**
     * If the print service is not available, the safe cast gives null and export does nothing;
     * lessonName is read here, so its first Realm query runs on this coroutine.
     */
    override fun export() {
        lifecycleScope.launch {
            (requireContext().getSystemService(Context.PRINT_SERVICE) as? PrintManager)?.let { manager ->
                val lessonName = viewModel.lessonName
                // A separate offscreen WebView gets the same settings and HTML, so printing does
                // not use the preview's view binding. It prints once its page has loaded.
                printWebView = WebView(requireContext()).apply {
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView, url: String?) {
                            // The adapter is made from the view that finished loading, and the
                            // lesson name is used both as the document name and as the print job
                            // name.
                            val adapter = view.createPrintDocumentAdapter(lessonName)
                            manager.print(lessonName, adapter, PrintAttributes.Builder().build())
                            // The page has been handed off by this point, so the fragment drops
                            // its reference.
                            printWebView = null
                        }
                    }
                }.also { setupWebView(it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentLayout = null
    }
}
