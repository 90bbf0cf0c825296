package app.base;

/**
 * Message posted on the EventBus between screens: a code that says what happened, and the payload
 * that code carries.
 * <ul>
 * <li>data: a number (list position, photo count, share platform, price, target user id)</li>
 * <li>content: a text (an activity as JSON, a new remark name)</li>
 * <li>msg, msg2, msg3: a chosen city (city id, city name, province id)</li>
 * <li>firstId, secondId, name: a chosen occupation (both levels and its name)</li>
 * </ul>
 */
public class EventMessage {
    private int code;
    private int data;
    private int id;
    private String content;
    private String msg;
    private String msg2;
    public String msg3;
    private int firstId;
    private int secondId;
    private String name;

    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, int data) {
        this.code = code;
        this.data = data;
    }

    public EventMessage(int code, int data, int id) {
        this.code = code;
        this.data = data;
        this.id = id;
    }

    public EventMessage(String content, int code) {
        this.code = code;
        this.content = content;
    }

    public EventMessage(int code, String msg, String msg2, String msg3) {
        this.code = code;
        this.msg = msg;
        this.msg2 = msg2;
        this.msg3 = msg3;
    }

    public int getCode() {
        return code;
    }

    public int a() {
        return code;
    }

    public int getData() {
        return data;
    }

    public int getValue() {
        return data;
    }

    public int getIndex() {
        return data;
    }

    public int getPosition() {
        return data;
    }

    public int getType() {
        return data;
    }

    public int getTargetUserId() {
        return data;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return content;
    }

    public String getMsg() {
        return msg;
    }

    public String b() {
        return msg;
    }

    public String getMsg2() {
        return msg2;
    }

    public String c() {
        return msg2;
    }

    public int getOccupationOneId() {
        return firstId;
    }

    public void setFirstId(int firstId) {
        this.firstId = firstId;
    }

    public int getOccupationTwoId() {
        return secondId;
    }

    public void setSecondId(int secondId) {
        this.secondId = secondId;
    }

    public String getOccupationName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Called by a screen once it has dealt with the message; nothing reads the mark back.
     */
    public void handle() {
    }
}
