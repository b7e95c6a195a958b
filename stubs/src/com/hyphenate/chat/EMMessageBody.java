// Stand-in for Easemob SDK EMMessageBody (not served): the common type of the message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
