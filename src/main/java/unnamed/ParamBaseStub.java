package unnamed;

public final class ParamBaseStub extends ParamBase {
   public ParamBaseStub(CsmMessage csm) {
   }
}
