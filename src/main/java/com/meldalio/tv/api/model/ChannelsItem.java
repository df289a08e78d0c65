/*
 * Groups a Channel with the ProgramEpg on air now and the one after it, exposed through getters
 * only.
 */
package com.meldalio.tv.api.model;

public class ChannelsItem {
  private Channel channel;
  private ProgramEpg live;
  private ProgramEpg next;

  public Channel getChannel() {
    return channel;
  }

  public ProgramEpg getLive() {
    return live;
  }

  public ProgramEpg getNext() {
    return next;
  }

  @Override
  public String toString() {
    return "ChannelsItem{" +
        "channel=" + channel +
        ", live=" + live +
        ", next=" + next +
        '}';
  }
}
