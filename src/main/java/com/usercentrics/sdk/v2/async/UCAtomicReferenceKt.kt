package com.usercentrics.sdk.v2.async
