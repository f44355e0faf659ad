// Stand-in for the Tencent IM SDK's TIMCheckFriendResult: 0 no relation, 1 in my list only,
// 2 in theirs only, 3 both ways.
package com.tencent.imsdk.friendship;

public class TIMCheckFriendResult {

    private final String identifier;
    private final int resultType;

    public TIMCheckFriendResult(String identifier, int resultType) {
        this.identifier = identifier;
        this.resultType = resultType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getResultType() {
        return resultType;
    }
}
