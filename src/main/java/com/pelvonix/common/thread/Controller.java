package com.pelvonix.common.thread;

//a loop that runs on its own thread until interrupt is called
public interface Controller {

	public void run();
	public void interrupt();
}
