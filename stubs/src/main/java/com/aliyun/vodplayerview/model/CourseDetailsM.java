/* App class placed inside the Aliyun player demo module; the app only declares a field of this type. */
package com.aliyun.vodplayerview.model;

public class CourseDetailsM {
}
