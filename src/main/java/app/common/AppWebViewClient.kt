package app.common

import com.google.accompanist.web.AccompanistWebViewClient

/** Web view client of the app's in-app pages: links open inside the page's web view. */
class AppWebViewClient : AccompanistWebViewClient()
