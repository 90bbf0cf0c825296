// Stands in for what the app's Smack fork added: the listener of the user's place in the
// workgroup queues, told by WorkGroupManager with the workgroup's JID.
package org.jivesoftware.smackx.workgroup.user;

public interface WorkGroupQueueListener {
    void joinedQueue(String workgroupJid);

    void departedQueue(String workgroupJid);

    void queuePositionUpdated(String workgroupJid, int position, String queueDetailsExtensions);

    void queueWaitTimeUpdated(String workgroupJid, int seconds);
}
