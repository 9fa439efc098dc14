// Stand-in for the Millennial Media SDK: only what the app calls; nothing goes to a network.
package com.millennialmedia.android;

public class MMRequest {
}
