package com.dorbenex.ads.cheetahdating.Model;

/**
 * One entry of a chat's history: the same fields as a live message.
 */
public class ChatHistory extends Message {
}
