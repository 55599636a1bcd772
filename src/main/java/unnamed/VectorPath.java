/*
 * Abstract vector object that holds path segments and a name.
 */
package unnamed;

public abstract class VectorPath extends VectorObject {

    public PathSegment[] pathData = null;
    public int pathCount = 0;
    public String pathName;

    public VectorPath() {}

    /**
     * The copy gets its segments through HeadUnitUtils3.copyPathData, not the old path's array
     * reference.
     */
    public VectorPath(VectorPath oldPath) {
        this.pathName = oldPath.pathName;
        this.pathData = HeadUnitUtils3.copyPathData(oldPath.pathData);
    }

    public PathSegment[] getPathData() {
        return this.pathData;
    }

    public String getPathName() {
        return this.pathName;
    }

    public void setPathData(PathSegment[] pathData) {
        // When the shapes differ, the array is replaced by a copy. When they match, the existing
        // segment objects are updated in place, field by field.
        if (!HeadUnitUtils3.sameShape(this.pathData, pathData)) {
            this.pathData = HeadUnitUtils3.copyPathData(pathData);
            return;
        }
        PathSegment[] currentPathData = this.pathData;
        for (int i = 0; i < pathData.length; i++) {
            currentPathData[i].type = pathData[i].type;
            for (int j = 0; j < pathData[i].params.length; j++) {
                currentPathData[i].params[j] = pathData[i].params[j];
            }
        }
    }
}
