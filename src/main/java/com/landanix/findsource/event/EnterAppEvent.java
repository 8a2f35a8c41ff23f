package com.landanix.findsource.event;

/*进入应用*/
public class EnterAppEvent {

}
