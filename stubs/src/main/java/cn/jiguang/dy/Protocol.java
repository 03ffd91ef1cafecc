/* Stand-in for JCore's internal Protocol: the app only imports it (the line that read its Context was mended). */
package cn.jiguang.dy;

public class Protocol {
}
