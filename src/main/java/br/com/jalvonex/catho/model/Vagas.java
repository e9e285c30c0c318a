/*
 * Groups fifteen values, each held in its own class type rather than a primitive or String, behind
 * plain getters and setters. No constructor is declared, so every field starts null and stays null
 * until its setter runs. The setters store references without validation or copying, so this
 * holder and any caller share the same objects.
 */
package br.com.jalvonex.catho.model;

public class Vagas {
    private Data data;
    private DataDiaMes dataDiaMes;
    private Emp_id emp_id;
    private EmpresaContratante empresaContratante;
    private Estado_id estado_id;
    private Localidade localidade;
    /**
     * Perfil is the title-and-List pair from this package; its list is reached through
     * getPerfil().getValue(), which throws NullPointerException if perfil was never set.
     */
    private Perfil perfil;
    private PpdPerfilId ppdPerfilId;
    private Qtde qtde;
    private Salario salario;
    private TemVagasEmp temVagasEmp;
    private Titulo titulo;
    private Top1000 top1000;
    private VagRenova vagRenova;
    private Vag_id vag_id;

    /**
     * Data is a class of this package, not java.util.Date; getData returns null until setData is
     * called.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public DataDiaMes getDataDiaMes() {
        return dataDiaMes;
    }

    public void setDataDiaMes(DataDiaMes dataDiaMes) {
        this.dataDiaMes = dataDiaMes;
    }

    public Emp_id getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(Emp_id emp_id) {
        this.emp_id = emp_id;
    }

    public EmpresaContratante getEmpresaContratante() {
        return empresaContratante;
    }

    public void setEmpresaContratante(EmpresaContratante empresaContratante) {
        this.empresaContratante = empresaContratante;
    }

    public Estado_id getEstado_id() {
        return estado_id;
    }

    public void setEstado_id(Estado_id estado_id) {
        this.estado_id = estado_id;
    }

    public Localidade getLocalidade() {
        return localidade;
    }

    public void setLocalidade(Localidade localidade) {
        this.localidade = localidade;
    }

    public Perfil getPerfil() {
        return perfil;
    }

    public void setPerfil(Perfil perfil) {
        this.perfil = perfil;
    }

    public PpdPerfilId getPpdPerfilId() {
        return ppdPerfilId;
    }

    public void setPpdPerfilId(PpdPerfilId ppdPerfilId) {
        this.ppdPerfilId = ppdPerfilId;
    }

    public Qtde getQtde() {
        return qtde;
    }

    public void setQtde(Qtde qtde) {
        this.qtde = qtde;
    }

    public Salario getSalario() {
        return salario;
    }

    public void setSalario(Salario salario) {
        this.salario = salario;
    }

    public TemVagasEmp getTemVagasEmp() {
        return temVagasEmp;
    }

    public void setTemVagasEmp(TemVagasEmp temVagasEmp) {
        this.temVagasEmp = temVagasEmp;
    }

    public Titulo getTitulo() {
        return titulo;
    }

    public void setTitulo(Titulo titulo) {
        this.titulo = titulo;
    }

    /**
     * Top1000 is likewise a class of this package, so this field is an object reference rather
     * than a number or flag.
     */
    public Top1000 getTop1000() {
        return top1000;
    }

    public void setTop1000(Top1000 top1000) {
        this.top1000 = top1000;
    }

    public VagRenova getVagRenova() {
        return vagRenova;
    }

    public void setVagRenova(VagRenova vagRenova) {
        this.vagRenova = vagRenova;
    }

    /**
     * The field and its accessors follow the type name Vag_id, so the bean property is named
     * vag_id.
     */
    public Vag_id getVag_id() {
        return vag_id;
    }

    public void setVag_id(Vag_id vag_id) {
        this.vag_id = vag_id;
    }
}
