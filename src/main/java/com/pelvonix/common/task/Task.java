package com.pelvonix.common.task;

//a unit of work that a Factory runs on its pool
public interface Task extends Runnable{

}
