// Stand-in for RongCloud IM's message body type (io.rong.imlib.model.MessageContent); see README.
package io.rong.imlib.model;

public abstract class MessageContent {
}
