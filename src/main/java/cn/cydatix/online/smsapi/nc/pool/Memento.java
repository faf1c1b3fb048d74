/*
 * Plain mutable holder for one item's view state, keyed by a string id: a show flag, two
 * button-expand flags and a card height. Each field has a getter and setter that store the value
 * as given, with no checks. Until set, the id is null, the flags are false and the height is 0.
 * toString prints all five fields on one line.
 */
package cn.cydatix.online.smsapi.nc.pool;

public class Memento {
    private String id;
    private boolean showState;

    private boolean cardBtnExpand;

    private boolean originBtnExpand;

    private int cardHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShowState() {
        return showState;
    }

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public boolean isCardBtnExpand() {
        return cardBtnExpand;
    }

    public void setCardBtnExpand(boolean cardBtnExpand) {
        this.cardBtnExpand = cardBtnExpand;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    public boolean isOriginBtnExpand() {
        return originBtnExpand;
    }

    public void setOriginBtnExpand(boolean originBtnExpand) {
        this.originBtnExpand = originBtnExpand;
    }

    @Override
    public String toString() {
        return "Memento{" +
                "id='" + id + '\'' +
                ", showState=" + showState +
                ", cardBtnExpand=" + cardBtnExpand +
                ", originBtnExpand=" + originBtnExpand +
                ", cardHeight=" + cardHeight +
                '}';
    }
}
