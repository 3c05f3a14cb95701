// Stand-in for the Umeng social share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
